// Stand-in for the host platform: the controller of a view; takes posted control values and registers listeners.
package kd.bos.mvc.form;

import java.util.List;
import java.util.Map;

public interface IFormController {
    void postData(List<Map<String, Object>> postData);

    void registerListener();
}
