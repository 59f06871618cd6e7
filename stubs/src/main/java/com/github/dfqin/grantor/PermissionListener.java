// Stand-in for the dfqin Grantor permission helper (com.github.dfqin, not served): hears whether the
// asked permissions were granted.
package com.github.dfqin.grantor;

public interface PermissionListener {

    void permissionGranted(String[] permission);

    void permissionDenied(String[] permission);
}
