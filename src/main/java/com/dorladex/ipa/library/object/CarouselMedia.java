/*
 * Holds one carousel item's image versions, readable through a single getter.
 */
package com.dorladex.ipa.library.object;

public class CarouselMedia {

    private ImageVersions image_versions2;

    public ImageVersions getImage_versions2() {
        return image_versions2;
    }
}
