/*
 * Runs a declaration report operation as a background realtime job and polls it from the form
 * until the job ends. dispatchDeclareTask queues the job with the page id, operation key and
 * service class name as params. It stores the returned task id in the page cache under
 * "<operateKey>_declareTaskId" and registers a client callback under that same key. A caller
 * receiving that callback can test it with isDeclareTaskCallBackId and pass it to
 * declareTaskMonitor. The monitor reads the cached id, queries the task, and then either re-arms
 * the callback or routes to declareTaskFinish or declareTaskFailure.
 */
package kd.taxc.bdtaxr.common.taxdeclare.task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.JobClient;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 申报表任务接口
 *
 */
public interface DeclareReportTaskInterface {

    /**
     * Interface fields are implicitly public static final, so every implementor logs through this
     * one logger under the interface's name.
     */
    Log log = LogFactory.getLog(DeclareReportTaskInterface.class);

    /**
     * 提交申报表异步任务
     *
     * @param view
     * @param operateKey
     * @param serviceClassname 服务类名
     * @param customParams     自定义参数
     */
    default void dispatchDeclareTask(IFormView view, String operateKey, String serviceClassname, Map<String, Object> customParams) {
        log.info("【dispatch】开始执行任务{}", operateKey);
        // 启动定时器队列任务
        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("bdtaxr");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName(String.format(ResManager.loadKDString("申报表", "AbstractDeclareReportPluginNew_51", "taxc-bdtaxr", new Object[]{})));
        // A fresh random id on each dispatch, so repeated calls queue separate jobs rather than
        // reusing one.
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname("kd.taxc.bdtaxr.formplugin.taxdeclare.task.DeclareReportTask");
        jobInfo.setRunByUserId(RequestContext.getOrCreate().getCurrUserId());
        jobInfo.setRunConcurrently(false);// 不可并发执行
        jobInfo.setRunByLang(RequestContext.get().getLang());
        // A null map is replaced with a new one; a caller's own map is modified in place by the
        // three puts below, which overwrite any pageId, operateKey or serviceClassName entries it
        // already had.
        if (customParams == null) {
            customParams = new HashMap<>(16);
        }
        customParams.put("pageId", view.getPageId());
        customParams.put("operateKey", operateKey);
        customParams.put("serviceClassName", serviceClassname);
        jobInfo.setParams(customParams);
        // The id returned here, not the job id set above, is what gets cached and later passed to
        // ScheduleServiceHelper.queryTask.
        String taskId = JobClient.dispatch(jobInfo);//计入执行队列
        // 开启页面定时器监听任务，保存任务id
        String declareTaskId = operateKey + "_declareTaskId";
        view.getPageCache().put(declareTaskId, taskId);
        // declareTaskHeartBeat re-registers this same key while the task is still running, which
        // keeps the polling loop going.
        view.addClientCallBack(declareTaskId, 500);
        LocaleString message = getDeclareReportTaskLoadingMessage(operateKey);
        view.showLoading(message, 1800000, false);
        // Only a form with a parent view calls sendFormAction on that parent; a top-level form
        // skips it.
        if (null != view.getParentView()) {
            view.sendFormAction(view.getParentView());
        }
    }

    /**
     * 根据申报表操作类型获取任务进度加载提示
     *
     * @param operateKey
     * @return
     */
    default LocaleString getDeclareReportTaskLoadingMessage(String operateKey) {
        // Only "save" gets a specific message; every other key keeps this generic one, and a null
        // operateKey throws NullPointerException at the String switch.
        LocaleString message = new LocaleString(ResManager.loadKDString("请稍等......", "MultiDeclarePlugin_12", "taxc-bdtaxr", new Object[]{}));
        switch (operateKey) {
            case "save":
                message = new LocaleString(ResManager.loadKDString("数据保存中，请稍等......", "DeclareReportTaskInterface_0", "taxc-bdtaxr", new Object[]{}));
                break;
            default:
                break;
        }
        return message;
    }

    /**
     * 申报表异步任务监控
     *
     * @param view
     * @param declareTaskId 任务id key
     */
    default void declareTaskMonitor(IFormView view, String declareTaskId) {
        // 获取页面缓存中的任务id，缓存中没有任务id，后续逻辑不执行
        String taskId = view.getPageCache().get(declareTaskId);
        // With no cached id the method returns without re-arming the callback, so polling stops.
        if (StringUtil.isBlank(taskId)) {
            return;
        }
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        // A null TaskInfo is treated the same as an unfinished task and goes to the heartbeat, so
        // polling continues.
        if (taskInfo != null && taskInfo.isTaskEnd()) {
            log.info("【monitor】任务已完成{}", declareTaskId);
            // The loading mask is hidden before throwing so the page is not left blocked; no new
            // callback is registered after a failure.
            if (taskInfo.isFailure()) {
                view.hideLoading(false);
                throw new KDBizException(taskInfo.getFailureReason());
            }
            // The task's data is parsed as a JSON map of strings; a null or empty map is treated
            // as a load failure.
            Map<String, String> taskData = SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
            if (EmptyCheckUtils.isEmpty(taskData)) {
                view.hideLoading(false);
                log.error("报表加载失败,data为空");
                throw new KDBizException(ResManager.loadKDString("报表加载失败", "MultiDeclarePlugin_14", "taxc-bdtaxr", new Object[]{}));
            }
            String success = taskData.get("success");
            // Cutting at the last underscore keeps keys that contain underscores intact, e.g.
            // "a_b_declareTaskId" gives "a_b".
            String operateKey = declareTaskId.lastIndexOf('_') >= 0 ? declareTaskId.substring(0, declareTaskId.lastIndexOf('_')) : declareTaskId;
            // Only the string "true", in any letter case, counts as success; a missing or
            // different value goes to declareTaskFailure.
            if ("true".equalsIgnoreCase(success)) {
                log.info("【monitor】加载申报表数据");
                declareTaskFinish(view, operateKey, taskInfo);
            } else {
                declareTaskFailure(view, operateKey, taskInfo, taskData);
            }
            // Reached only if the finish or failure handler returns normally; if either throws,
            // the mask is not hidden here.
            view.hideLoading(false);
        } else {
            log.info("【monitor】任务没有结束则持续监控{}", declareTaskId);
            declareTaskHeartBeat(view, declareTaskId);
        }
    }

    /**
     * 申报表异步任务心跳
     *
     * @param view
     */
    default void declareTaskHeartBeat(IFormView view, String declareTaskId) {
        // Re-arms the same 500 ms callback key, so the next callback runs declareTaskMonitor
        // again.
        view.addClientCallBack(declareTaskId, 500);
        if (null != view.getParentView()) {
            view.sendFormAction(view.getParentView());
        }
    }

    /**
     * 申报表异步任务成功处理
     *
     * @param view
     */
    void declareTaskFinish(IFormView view, String operateKey, TaskInfo taskInfo);

    /**
     * 申报表异步任务失败处理
     *
     * @param view
     */
    default void declareTaskFailure(IFormView view, String operateKey, TaskInfo taskInfo, Map<String, String> taskData) {
        // The task's own message is shown when it has non-blank text; otherwise the generic
        // "report load failed" resource text is shown.
        String message = taskData.get("message");
        if (StringUtil.isNotBlank(message)) {
            view.showErrorNotification(message);
        } else {
            log.error("报表加载失败,message为空");
            view.showErrorNotification(ResManager.loadKDString("报表加载失败", "MultiDeclarePlugin_14", "taxc-bdtaxr", new Object[]{}));
        }
    }

    /**
     * 判断是否为申报表任务回调id
     *
     * @param callBackId
     * @return
     */
    default boolean isDeclareTaskCallBackId(String callBackId) {
        // Matches the suffix appended in dispatchDeclareTask; a null callBackId throws
        // NullPointerException.
        return callBackId.endsWith("_declareTaskId") ? true : false;
    }
}
