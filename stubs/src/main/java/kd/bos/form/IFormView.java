// Stand-in for the host platform: the view of an open form, as plug-ins see it.
package kd.bos.form;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IFormView getView(String pageId);

    String getPageId();

    String getEntityId();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> type);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void showForm(FormShowParameter parameter);

    void showMessage(String message);

    void showTipNotification(String message);

    void showTipNotification(String message, int delay);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options);

    void showOperationResult(OperationResult result);

    void showLoading(LocaleString message, int delay);

    void showLoading(LocaleString message, int delay, boolean showMask);

    void hideLoading(boolean showMask);

    void addClientCallBack(String id);

    void addClientCallBack(String id, int delay);

    void sendFormAction(IFormView view);

    void openUrl(String url);
}
