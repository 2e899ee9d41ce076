/*
 * Decides, before a workflow is triggered for a business operation, whether the changed data
 * counts as a sensitive field change, and reports the outcome in a result map. execute checks
 * configuration switches, the operation key and whether a process exists. It then examines only
 * the first data entity, reloading it in full when it came in by ids, and passes detection to
 * GetSensitiveFieldChangeCmd in the same command context. The map may carry an
 * openSensitiveFieldPage flag and the detected info as JSON.
 */
package kd.bos.workflow.engine.impl.cmd.startup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.bpmn.model.SensitiveFieldInfo;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.util.CollectionUtil;
import kd.bos.workflow.service.TryTriggerProcessTask;

public class EnterSensitiveFieldChangeCmd implements Command<Map<String, Object>> {
	private Log logger = LogFactory.getLog(getClass());
	private String entityId;
	private DynamicObject[] dataEntities;
	private String operationKey;
	private Map<String, Object> wfVar;
	private String category;
	/**
	 * fromApi lets a call pass the operation and basic checks below, and it stops the
	 * sensitive-change page flag from being set.
	 */
	private boolean fromApi;
	
	public EnterSensitiveFieldChangeCmd(String entityId, DynamicObject[] dataEntities, String operationKey,
			Map<String, Object> wfVar, String category, boolean fromApi) {
		this.entityId = entityId;
		this.dataEntities = dataEntities;
		this.operationKey = operationKey;
		this.wfVar = wfVar;
		this.category = category;
		this.fromApi = fromApi;
	}
	
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if(!WfConfigurationUtil.sensitiveChangeSwitch()) {
				return map;
			}
			// 如果流程引擎运行没有打开，或者既不是操作强校验也不是api，则直接返回
			if(!WfConfigurationUtil.canRunWorkflow() || (!"submit".equals(operationKey) && !WfConfigurationUtil.sensitivePermiOperateList().contains(operationKey))) {
				if(!fromApi) {
					return map;
				}
			}
			// 单据状态没有流程，则直接返回
			TryTriggerProcessTask tryTrigger = new TryTriggerProcessTask();
			boolean ret = tryTrigger.existProcess(entityId, operationKey);
			if(ret) {
				List<SensitiveFieldInfo> sensitiveFieldInfos = new ArrayList<SensitiveFieldInfo>(1);
				// length stays 0 when there are no data entities, and that keeps the page flag
				// below from being set.
				int length = 0;
				if(dataEntities != null && dataEntities.length > 0) {
					length = dataEntities.length;
					// Only the first entity is examined, even in a batch. A batch of more than one
					// can still produce info but never the page flag.
					DynamicObject dataEntity = dataEntities[0];
					boolean basicCheck = SensitiveFieldStartUpUtil.basicCheck(category, operationKey, dataEntity, entityId);
					if( basicCheck || fromApi) {
						dataEntity = getFullDataEntity(entityId, dataEntity, wfVar);
						// Its execute is called directly, so it shares this command's context and
						// transaction scope.
						SensitiveFieldInfo sensitiveFieldInfo = 
								new GetSensitiveFieldChangeCmd(entityId, operationKey, dataEntity, category, null).execute(commandContext);
						logger.info("sensitiveFieldInfo:" + (sensitiveFieldInfo == null ? "null" : sensitiveFieldInfo.toString()));
						if(sensitiveFieldInfo != null) {
							sensitiveFieldInfos.add(sensitiveFieldInfo);
						}
					}
				}
				if(WfConfigurationUtil.isShowSensitiveChange()) {
					// 如果是敏感变更，且不是api调用的话，则不触发审批流，而是进入敏感变更提示界面
					if(sensitiveFieldInfos.size() == 1 && sensitiveFieldInfos.get(0).getIsSensitiveChange() && length == 1) {
						if(!fromApi) {
							map.put("openSensitiveFieldPage", "true");
						}
					}
				}
				if(CollectionUtil.isNotEmpty(sensitiveFieldInfos)) {
					// The list is stored as a JSON string, so readers must deserialize it back
					// into SensitiveFieldInfo objects.
					map.put("sensitiveFieldInfos", SerializationUtils.toJsonString(sensitiveFieldInfos));
				}
			}
		} catch (Exception e) {
			// Errors are only logged, so the caller always gets a map. That map can already hold
			// the page flag if serialization failed afterwards.
			logger.error(WfUtils.getExceptionStacktrace(e));
		}

		return map;
	}
	
	// 传进来的是ids时，数据上只有id，因此重新查询完整的单据
	private DynamicObject getFullDataEntity(String entityId, DynamicObject dataEntity, Map<String, Object> wfVar) {
		// The entity is reloaded only when byIds in wfVar parses as true (case-insensitively, per
		// Boolean.parseBoolean) and the entity has a primary key. Otherwise, or if the lookup
		// throws, the entity passed in is returned unchanged.
		if(wfVar != null && wfVar.get("byIds") != null && Boolean.parseBoolean(wfVar.get("byIds").toString())
			&& dataEntity != null && dataEntity.getPkValue() != null) {
			try {
				return WfUtils.findBusinessObject(dataEntity.getPkValue().toString(), entityId);
			} catch(Exception ex) {
				logger.info("get wfmsg:" + WfUtils.getExceptionStacktrace(ex));
				return dataEntity;
			}
		}else {
			return dataEntity;
		}
	}

}
