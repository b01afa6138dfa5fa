/*
 * Handles the closing of the export progress page. Only when the action is taskcloseback and the
 * return data is a map does it look up the scheduled task by sch_taskid. It then shows the failure
 * reason if the task failed, or else opens the URL the task returned as its data.
 */
package kd.taxc.bdtaxr.business.task.helper;

import java.util.Map;

import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.taxc.bdtaxr.common.util.ExportExcelUtil;

/**
 * 列表导出进度界面关闭回调：任务结束后下载其导出文件（TaxcExportListTask 答复的地址）。
 */
public class TaxcExportListCallBack extends AbstractFormPlugin {

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        // Any other close action, or return data that is not a map, is ignored.
        if (!"taskcloseback".equals(e.getActionId()) || !(e.getReturnData() instanceof Map)) {
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask((String) ((Map<?, ?>) e.getReturnData()).get("sch_taskid"));
        // 转入后台的任务尚未结束，没有文件可下载
        if (taskInfo == null || !taskInfo.isTaskEnd()) {
            return;
        }
        if (taskInfo.isFailure()) {
            this.getView().showErrorNotification(taskInfo.getFailureReason());
            return;
        }
        String url = taskInfo.getData();
        // 下载安全处理
        ExportExcelUtil.handleUrlSecurity(this.getView(), url);
        this.getView().openUrl(url);
    }
}
