/*
 * Submits a background business job that runs the direct-declaration task class under the current
 * request's user and language, passing the caller's parameter map to the task unchanged.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;

/**
 * 任务调度工具类
 */
public class JobUtils {

    /**
     * 直接调度提交
     *
     * @param params 入参
     */
    public static void submitJob(Map<String, Object> params) {
        JobInfo job = new JobInfo();

        // 用当前请求上下文的语言
        job.setRunByLang(RequestContext.get().getLang());
        // 后台任务分类
        job.setJobType(JobType.BIZ);
        // 任务名称，国际化数据
        job.setName(ResManager.loadKDString("直连申报", "JobUtils_0", "taxc-bdtaxr-common",
                new Object[0]));
        // 任务ID：DS前缀加当前毫秒数
        job.setId("DS" + System.currentTimeMillis());
        // 执行用户为当前用户
        job.setRunByUserId(Long.parseLong(RequestContext.get().getUserId()));
        // 任务执行类
        job.setTaskClassname("kd.taxc.tctb.formplugin.task.DirectDeclareTask");
        // 任务参数
        job.setParams(params);
        // 执行任务
        JobClient.dispatch(job);
    }
}
