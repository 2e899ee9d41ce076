/*
 * Moves finished jobs of a process instance tree from the runtime job table into the job history.
 * execute first collects the ids of every historic process instance whose root is the given
 * instance. It then deletes their 'async-timing' job records in one batched IN delete. Next it
 * selects the finished jobs that match the entity numbers and business keys and belong to those
 * instances, together with the jobs reached through each instance's srcJobId chain. Each selected
 * job is copied into history and then deleted from the runtime table, using the caller's command
 * context.
 */
package kd.bos.workflow.engine.impl.cmd.history;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.WfDBUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricJobRecordEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricProcessInstanceEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntity;
import kd.bos.workflow.engine.impl.persistence.entity.job.JobEntityManager;

/**
  * 该类是将某些已结束的作业从运行表转移到历史表中，
  * 通过节点的业务主键，实体编码来唯一确定
  */
 
 public class MoveFinishedProcessJobsToHistoryCmd implements Command<Void>{

    /**
     * Business keys and entity numbers together select the candidate finished jobs, and procInstId
     * is the root instance that narrows them. If any of the three is empty, execute returns
     * without touching the database.
     */
    private List<String> businessKeys;
    private List<String> entityNumbers;
    private Long procInstId;
    
    public MoveFinishedProcessJobsToHistoryCmd(List<String> businessKeys) {
        this.businessKeys = businessKeys;
    }
    
    public MoveFinishedProcessJobsToHistoryCmd(List<String> entityNumbers, List<String> businessKeys) {
        this.entityNumbers = entityNumbers;
        this.businessKeys = businessKeys;
    }
    
    public MoveFinishedProcessJobsToHistoryCmd(List<String> entityNumbers, List<String> businessKeys, Long procInstId) {
        this.entityNumbers = entityNumbers;
        this.businessKeys = businessKeys;
        this.procInstId = procInstId;
    }
    
    @Override
    public Void execute(CommandContext commandContext) {
        if(WfUtils.isEmptyForCollection(businessKeys)
                || WfUtils.isEmptyForCollection(entityNumbers)
                || WfUtils.isEmpty(procInstId)) {
            return null;
        }
        JobEntityManager jobEntityManager = commandContext.getJobEntityManager();
        
        // When no instance matches the root, the list is empty and findNeedMoveJobs returns an
        // empty list, so no job is moved.
        List<Long> procInstIds = getSubProcInstIds(commandContext, procInstId);
        
        List<Object> params = new ArrayList<Object>(procInstIds.size());
        params.addAll(procInstIds);
        // Timing job records for every instance in the tree are deleted outright rather than
        // copied to history. The helper binds the id list to the IN (?) placeholder and is given
        // 500 as its batch argument.
        String batchSql = "DELETE FROM T_WF_JOBRECORD WHERE FHANDLERTYPE = 'async-timing' AND FPROCESSINSTANCEID IN (?);";
        WfDBUtils.executeBatchDeleteByIn(batchSql, params,500,true);
        
        List<JobEntity> jobEntityList = findNeedMoveJobs(jobEntityManager,procInstIds);
        HistoricJobRecordEntityManager manager = commandContext.getHistoricJobRecordEntityManager();
        // When the manager's lookup is empty, findNeedMoveJobs returns that result as it is, so
        // this guard covers a null coming from the manager.
        if(jobEntityList != null) {
            for (JobEntity jobEntity : jobEntityList) {
                // If copyAndInsert throws, the exception leaves the loop before delete runs, so
                // that job stays in the runtime table.
                manager.copyAndInsert(jobEntity);
                jobEntityManager.delete(jobEntity);
            }
        }

        return null;
    }
    
    /**
     * Keeps only the finished jobs that belong to the given instances, then adds each instance's
     * source chain. Example: instances [10, 11] and jobs A(instance 10, src C), B(instance 11, src
     * C), C(no instance, no src) give [A, C] for 10 and [B, C] for 11, and distinct turns these
     * into [A, C, B].
     */
    private List<JobEntity> findNeedMoveJobs(JobEntityManager jobEntityManager, List<Long> procInstIds){
        if(WfUtils.isEmptyForCollection(procInstIds)) {
            return new ArrayList<JobEntity>(1);
        }
        List<JobEntity> allJobEntityList = jobEntityManager
                .findFinshedJobsByEntityNumbersAndBusinessKeys(entityNumbers,businessKeys);
        if(WfUtils.isEmptyForCollection(allJobEntityList)) {
            return allJobEntityList;
        }
        List<JobEntity> needMoveJobs = new ArrayList<JobEntity>(allJobEntityList.size());
        for(Long processInstId : procInstIds) {
            List<JobEntity> oneProcJobs = new ArrayList<JobEntity>(allJobEntityList.size());
            for(JobEntity jobEntity : allJobEntityList) {
                // Null ids in the list are skipped. The boxed Long is compared with equals, so
                // value equality decides the match, not identity.
                if(processInstId != null && processInstId.equals(jobEntity.getProcessInstanceId())) {
                    oneProcJobs.add(jobEntity);
                }
            }
            if(WfUtils.isNotEmptyForCollection(oneProcJobs)) {
                // Only the first matching job's chain is followed; other jobs of the same instance
                // add no chain of their own.
                JobEntity firstJob = oneProcJobs.get(0);
                oneProcJobs.addAll(getAddressAndStartingJob(firstJob, allJobEntityList));
            }
            needMoveJobs.addAll(oneProcJobs);
        }
        
        
        // Stream.toList returns an unmodifiable list, and distinct removes repeats according to
        // JobEntity equality.
        return needMoveJobs.stream().distinct().toList();
    }
    
    /**
     * Walks backwards from firstJob through srcJobId links, looking up each id by job id in
     * allJobEntityList. The walk ends when a job has no source id or its source is not in the
     * list. Example: first job src 7, job 7 src 3, job 3 absent gives [job 7].
     */
    private List<JobEntity> getAddressAndStartingJob(JobEntity firstJob, List<JobEntity> allJobEntityList){
        Long srcJobId = firstJob.getSrcJobId();
        List<JobEntity> addressAndStartingJobs = new ArrayList<JobEntity>(2);
        while(WfUtils.isNotEmpty(srcJobId)) {
            boolean findSrcJobSuccess = false;
            for(JobEntity jobEntity : allJobEntityList) {
                if(srcJobId.equals(jobEntity.getId())) {
                    addressAndStartingJobs.add(jobEntity);
                    srcJobId = jobEntity.getSrcJobId();
                    findSrcJobSuccess = true;
                    break;
                }
            }
            if(!findSrcJobSuccess) {
                break;
            }
        }
        
        return addressAndStartingJobs;
    }
    
    /**
     * Returns, in ascending order, the ids of historic instances whose rootProcessInstanceId
     * equals procInstId, or an empty list when none match; only the id field is queried.
     */
    private List<Long> getSubProcInstIds(CommandContext commandContext, Long procInstId){
        List<Long> allProcInstIds = new ArrayList<Long>(10);
        List<HistoricProcessInstanceEntity> allProcInsts = commandContext.getHistoricProcessInstanceEntityManager()
                .findByQueryFilters(new QFilter[] {new QFilter("rootProcessInstanceId","=",procInstId)}, "id","id asc");
        if(WfUtils.isEmptyForCollection(allProcInsts)) {
            return allProcInstIds;
        }
        for(HistoricProcessInstanceEntity procInst: allProcInsts) {
            allProcInstIds.add(procInst.getId());
        }
        return allProcInstIds;
    }
}
