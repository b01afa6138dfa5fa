// Stand-in for the host platform: options of the data serializer.
package kd.bos.dataentity.serialization;

public class DataEntitySerializerOption {
    private boolean includeDataEntityState;
    private boolean includeComplexProperty;
    private boolean includeCollectionProperty;
    private boolean includeType;

    public void setIncludeDataEntityState(boolean v) {
        includeDataEntityState = v;
    }

    public void setIncludeComplexProperty(boolean v) {
        includeComplexProperty = v;
    }

    public void setIncludeCollectionProperty(boolean v) {
        includeCollectionProperty = v;
    }

    public void setIncludeType(boolean v) {
        includeType = v;
    }
}
