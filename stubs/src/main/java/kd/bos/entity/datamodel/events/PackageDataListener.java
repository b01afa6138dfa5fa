// Stand-in for the host platform: listens while list cells are formatted.
package kd.bos.entity.datamodel.events;

public interface PackageDataListener {
    void packageData(PackageDataEvent e);
}
