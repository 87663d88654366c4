/*
 * Read-only holder for a list of image candidates, each carrying one URL string; nothing here
 * assigns the fields.
 */
package com.dorladex.ipa.library.object;

import java.util.List;

public class ImageVersions {

    private List<Candidate> candidates;

    public List<Candidate> getCandidates() {
        return candidates;
    }

    public static class Candidate {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
