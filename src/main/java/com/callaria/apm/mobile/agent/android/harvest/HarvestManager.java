/*
 * Holds one shared manager behind static methods that builds a Harvester and attaches a
 * HarvestConnection report queue, a HarvestStore and a HarvestScheduler to it. Captured records
 * reach the store's single payload through addHarvestEvent, which caps the payload size using the
 * current config. HTTP responses and view events are first written to the resource, operation and
 * UI caches, and failed responses also queue linked error records. Most static methods treat the
 * manager as initialized only while a scheduler exists, which holds from createHarvester until
 * shutdownHarvester. Configuration and session calls are refused before that point.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import android.view.View;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorHeader;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorItem;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationEntry;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationResult;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceEntry;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceRef;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceReport;
import com.callaria.apm.mobile.agent.android.beans.session.SessionReport;
import com.callaria.apm.mobile.agent.android.beans.ui_performance.PageInfo;
import com.callaria.apm.mobile.agent.android.beans.ui_performance.UiEvent;
import com.callaria.apm.mobile.agent.android.beans.ui_performance.UiPerformanceReport;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.ResourceCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.UiPerformanceCache;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.instrumentation.HttpTransactionData;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.ViewPathTracker;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class HarvestManager {
	private static final Logger2 log = LoggerFactory.getLogger();
	/**
	 * Starts as the default config until applyConfig replaces it; it supplies the payload cap and
	 * the report period.
	 */
	private ConfigInfo config;

	/**
	 * Every static method reads this field at call time, so after setInstance they all act on the
	 * new manager.
	 */
	protected static HarvestManager instance = new HarvestManager();
	/**
	 * Stays null until createHarvester runs, and isInitialized depends only on this field.
	 */
	private HarvestScheduler scheduler;
	private Harvester harvester;
	private HarvestConnection reportQueue;
	protected HarvestStore dataStore;

	/**
	 * Builds the whole pipeline, which makes isInitialized true from then on.
	 */
	public static void addHarvestable(AgentConfig agentConfig) {
		instance.registerHarvestable(agentConfig);
	}

	/**
	 * Queues a record for the next harvest, as addHarvestEvent.
	 */
	public static void addHarvestable(HarvestData harvestData) {
		addHarvestEvent(harvestData);
	}

	/**
	 * The agent config stored here is what getAgent later returns.
	 */
	public void registerHarvestable(AgentConfig agentConfig) {
		createHarvester();
		harvester.setAgentConfig(agentConfig);
	}

	/**
	 * This method and the three after it use the scheduler without checking for null, so they must
	 * run after createHarvester.
	 */
	public static void setHarvestPeriod(long period) {
		instance.getScheduler().setPeriod(period);
	}

	public static long getHarvestPeriod() {
		return instance.getScheduler().getPeriod();
	}

	public static void startHarvest() {
		instance.getScheduler().start();
	}

	public static void stopHarvest() {
		instance.getScheduler().stop();
	}

	/**
	 * Before initialization this does nothing and gives no notice.
	 */
	public static void harvestNow() {
		if (isInitialized())
			instance.getScheduler().harvestNow();
	}

	public static void setInstance(HarvestManager manager) {
		instance = manager;
	}

	/**
	 * Only the config is set here; the harvester, queue, store and scheduler are created lazily or
	 * by createHarvester.
	 */
	public HarvestManager() {
		this.config = ConfigInfo.getDefaultConfigInfo();
	}

	/**
	 * Order matters: the harvester must exist before the report queue and the store register on it
	 * and before the scheduler wraps it. A repeated call reuses the harvester and its listeners
	 * but creates a new scheduler, stopping the one before so that only one drives the harvester.
	 */
	public void createHarvester() {
		AgentLog.getInstance().debug("cn.uyun.mobile.agent", "createHarvester ");
		getHarvester();
		getReportQueue();
		if (scheduler != null)
			scheduler.shutdown();
		scheduler = new HarvestScheduler(harvester);
		getDataStore();
	}

	/**
	 * Needs createHarvester to have run first. After this call, isInitialized is false, and the
	 * next getDataStore or getReportQueue builds new parts bound to a new Harvester.
	 */
	public void shutdownHarvester() {
		AgentLog.getInstance().debug("cn.uyun.mobile.agent", "shutdownHarvester");
		scheduler.shutdown();
		scheduler = null;
		dataStore.stop();
		dataStore = null;
		harvester = null;
		reportQueue = null;
	}

	/**
	 * Does nothing if the manager was never initialized or has already been shut down.
	 */
	public static void shutdown() {
		if (isInitialized()) {
			stopHarvest();
			instance.shutdownHarvester();
		}
	}

	/**
	 * Every response is cached. A status of 400 or above also queues three items in this order:
	 * device info, a ResourceReport holding this entry, and an ErrorInfo that points to that
	 * report through errorHeader.resourceReportId.
	 */
	public static void recordHttpResponse(HttpTransactionData httpTransactionData) {
		ResourceEntry entry = new ResourceEntry(httpTransactionData);
		// The end time is the moment the response is recorded here, taken after the transaction
		// data is copied.
		entry.endTime = System.currentTimeMillis(); // 更新
		ResourceCache.getInstance().addResource(entry);
		// For example, a 404 queues the error records and a 399 only caches the entry.
		if (httpTransactionData.getStatusCode() >= 400) {
			EnvInfo envInfo = Agent.getImpl().getEnvInfo();
			// The env info is queued first so that the error header can refer to its id.
			addHarvestEvent(envInfo);
			// May be null when no operation has been recorded yet.
			OperationBean operationBean = OperationInfoCache.getInstance().getLatestOperation();
			ResourceReport resourceReport = new ResourceReport();
			resourceReport.header = new ResourceRef();
			resourceReport.resources.entries.add(entry);

			ErrorInfo errorInfo = new ErrorInfo();
			ErrorItem errorItem = new ErrorItem();
			errorItem.type = "Http";
			errorItem.message = httpTransactionData.errorDetail;
			errorItem.frames = AgentUtils.getStackTraceArray();

			ErrorHeader errorHeader = new ErrorHeader();
			// With no recorded operation, both headers keep their default operation ids.
			if (operationBean != null) {
				errorHeader.operationId = operationBean.id;
				resourceReport.header.name = operationBean.id;
			}
			errorHeader.envInfoId = envInfo.id;
			errorHeader.resourceReportId = resourceReport.id;
			errorInfo.errors.items.add(errorItem);
			errorInfo.header = errorHeader;
			// Each of the three addHarvestEvent calls checks the cap separately. With a cap of 100
			// and 100 items already stored, the env info is accepted as item 101 and the report
			// and the error are dropped.
			addHarvestEvent(resourceReport);
			addHarvestEvent(errorInfo);
		}
	}

	/**
	 * Synchronized on the class, together with recordViewEvent. Null is ignored. The cap uses <=,
	 * so the payload holds at most count + 1 items, and later events are dropped without notice.
	 * For example, a count of 100 accepts 101 items and drops the 102nd.
	 */
	public synchronized static void addHarvestEvent(HarvestData harvestableObject) {
		if (harvestableObject != null) {
			// This is the store's single payload; calling it before initialization lazily creates
			// a store and a Harvester, but no scheduler.
			HarvestPayload payload = instance.getDataStore().getHarvestData();
			// Runs for every non-null event, including events the cap then drops.
			instance.getHarvester().submitStoredData();
			if (payload.size() <= instance.getActivityTraceTotalCount()) {// todo：目前直接截断，未做任何提醒。控制一个用户产生的最大信息.
				payload.add(harvestableObject);
			}
		}
	}

	/**
	 * Records one view interaction only in the UI, operation and resource caches, never in the
	 * harvest payload. The new operation's id links the page name to the operation.
	 */
	public synchronized static void recordViewEvent(View view, String viewName, String target, String uri, int callStatus,
			String distance) {
		JSONArray index = new ViewPathTracker(view).getViewPath();
		UiPerformanceReport up = new UiPerformanceReport();
		OperationBean operationBean = new OperationBean();
		PageInfo pageInfo = new PageInfo();
		// The page name is the id of the operation created just above, which ties this UI report
		// to that operation.
		pageInfo.pageName = operationBean.id;
		UiEvent event = new UiEvent();
		event.eventName = "view";
		up.info = pageInfo;
		up.items.items.add(event);
		UiPerformanceCache.getInstance().setCurrent(up);

		OperationEntry operationEntry = new OperationEntry();
		operationEntry.name = distance;
		// The category holds the view path as JSON text.
		operationEntry.category = index.toString();
		operationEntry.target = uri;
		operationEntry.extra = target;

		OperationResult operationResult = new OperationResult();
		operationBean.items.entries.add(operationEntry);
		operationBean.result = operationResult;
		OperationInfoCache.getInstance().addOperation(operationBean);

		ResourceEntry resourceEntry = new ResourceEntry();
		resourceEntry.method = "method";
		resourceEntry.startTime = System.currentTimeMillis();
		// For example, a viewName of LoginButton and a distance of 12 give the url LoginButton.12;
		// the entry's name is the recording thread's name.
		resourceEntry.url = viewName + "." + distance;
		resourceEntry.name = Thread.currentThread().getName();
		ResourceCache.getInstance().addResource(resourceEntry);
	}

	public static boolean isInitialized() {
		return instance.getScheduler() != null;
	}

	private HarvestScheduler getScheduler() {
		return scheduler;
	}

	public static HarvestManager getInstance() {
		return instance;
	}

	/**
	 * Created once and reused by later createHarvester calls until shutdownHarvester clears it.
	 */
	protected Harvester getHarvester() {
		if (harvester == null)
			harvester = new Harvester();

		return harvester;

	}

	/**
	 * When first created, the store becomes both a listener and the harvest adapter of the
	 * harvester.
	 */
	public HarvestStore getDataStore() {
		if (dataStore == null) {
			dataStore = new HarvestStore();
			getHarvester().addHarvestListener(dataStore);
			getHarvester().setHarvestAdapter(dataStore);
		}
		return dataStore;
	}

	public ConfigInfo getConfig() {
		return config;
	}

	/**
	 * When first created, the queue becomes both a listener and the connection of the harvester.
	 */
	public HarvestConnection getReportQueue() {
		if (reportQueue == null) {
			reportQueue = new HarvestConnection();
			getHarvester().addHarvestListener(reportQueue);
			getHarvester().setConnection(reportQueue);
		}
		return reportQueue;
	}

	/**
	 * Reads the current config, so the cap changes once configure applies a new ConfigInfo.
	 */
	protected int getActivityTraceTotalCount() {
		return config.data.activity_trace_total_count;
	}

	/**
	 * Converts the period from seconds to milliseconds, so 60 becomes 60000. It needs both the
	 * scheduler and the report queue to exist.
	 */
	public void applyConfig(ConfigInfo configInfo) {
		config = configInfo;
		scheduler.setPeriod(TimeUnit.MILLISECONDS.convert(config.data.data_report_period, TimeUnit.SECONDS));
		reportQueue.applyConfig(config);
	}

	public void setSessionInfo(SessionReport sessionReport) {
		reportQueue.setSessionInfo(sessionReport);
	}

	/**
	 * Before initialization, this logs an error, prints a stack trace and leaves the config
	 * unchanged.
	 */
	public static void configure(ConfigInfo config) {
		if (!isInitialized()) {
			log.error("Cannot configure Harvester before initialization.");
			new Exception().printStackTrace();
			return;
		}

		instance.applyConfig(config);
	}

	/**
	 * Before initialization, this returns the default config rather than the stored one.
	 */
	public static ConfigInfo getCurrentConfig() {
		return !isInitialized() ? ConfigInfo.getDefaultConfigInfo() : instance.getConfig();
	}

	public static void setSession(SessionReport sessionReport) {
		if (!isInitialized()) {
			log.error("Cannot configure Harvester before initialization.");
			new Exception().printStackTrace();
			return;
		}

		log.info("Setting Harvest connect sessionInfo: " + sessionReport);
		instance.setSessionInfo(sessionReport);
	}

	/**
	 * False before initialization; otherwise true unless the harvester reports that it is stopped.
	 */
	public static boolean isHarvestEnabled() {
		if (!isInitialized())
			return false;

		return !instance.getHarvester().isStopped();
	}

	/**
	 * Reads the field directly rather than through getHarvester, so it needs registerHarvestable
	 * to have run and fails after shutdownHarvester.
	 */
	public static AgentConfig getAgent() {
		return instance.harvester.getAgentConfig();
	}
}
