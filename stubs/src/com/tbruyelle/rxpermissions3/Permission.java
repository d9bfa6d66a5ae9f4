/* Stand-in for RxPermissions (com.tbruyelle.rxpermissions3), not served by any registry: only the members this app calls. One permission's answer, or the combined answer for several. */
package com.tbruyelle.rxpermissions3;

/**
 * No equals or hashCode here, unlike RxPermissions' Permission, so equal fields don't make equal
 * objects.
 */
public class Permission {
    /** Permission name; for a combined answer the names joined with ", ". */
    public final String name;
    /** True when granted (for a combined answer: when every one was granted). */
    public final boolean granted;
    /** True when the platform would show a rationale, i.e. denied without "don't ask again". */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
