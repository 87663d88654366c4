// Stand-in for Fabric's Kit base class; no registry serves it.
package io.fabric.sdk.android;

/**
 * Not generic and declares no methods, unlike Fabric's Kit<Result>, whose subclasses must supply
 * an identifier, a version and background work.
 */
public abstract class Kit {
}
