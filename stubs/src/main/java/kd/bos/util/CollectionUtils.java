// Stand-in for the host platform: emptiness checks on collections and maps.
package kd.bos.util;

public class CollectionUtils extends kd.bos.orm.util.CollectionUtils {
}
