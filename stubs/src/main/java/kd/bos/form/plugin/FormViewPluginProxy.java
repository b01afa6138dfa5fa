// Stand-in for the host platform: the plug-ins of a view, found by class name.
package kd.bos.form.plugin;

import java.util.List;

public class FormViewPluginProxy {
    private final List<IFormPlugin> plugins;

    public FormViewPluginProxy(List<IFormPlugin> plugins) {
        this.plugins = plugins;
    }

    public IFormPlugin getPlugin(String className) {
        for (IFormPlugin p : plugins) {
            if (p.getClass().getName().equals(className)) {
                return p;
            }
        }
        return null;
    }
}
