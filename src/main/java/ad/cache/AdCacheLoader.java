/*
 * Loads ads waterfall-style, one group of ad units at a time. Each unit in the current group is
 * requested in parallel on a worker thread, and every reply comes back through a LoadCallback into
 * onResult. onResult counts replies per group index, passes queued ads to the listener, and once
 * the group is complete decides whether to stop, restart once from the first group, or move to the
 * next group. A 10-second TimeoutTask makes the same decision when a group is too slow. Callers
 * set context, placement, groups, currentGroup, listener and loadNextGroup before calling
 * loadCurrentGroup.
 */
package ad.cache;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ad.AdManager;
import app.ad.callback.AdCallback;
import app.ad.entity.BaseAd;
import ad.model.AdRequest;
import ad.model.AdUnit;
import ad.model.Options;
import app.core.common.CommonUtils;
import app.core.common.thread.ThreadHelper;
import app.core.common.util.log.LogUtil;
import app.core.sdk.util.SdkNameUtils;

public class AdCacheLoader {

    /**
     * The options argument is not read; all state is assigned through the public fields after
     * construction.
     */
    public AdCacheLoader(Options options) {

    }


    public Context context;
    public String placement;
    /**
     * Ordered groups of ad units, indexed by groupIndex; group 0 is tried first.
     */
    public List<List<AdUnit>> groups;
    public List<AdUnit> currentGroup = new LinkedList<>();
    /**
     * Only matters when exactly one ad has loaded: true keeps requesting (restart or next group)
     * to get another ad to cache, false stops there.
     */
    public boolean loadNextGroup;
    public AdCallback listener;

    /**
     * Each LoadCallback captures this value when its request is built, so a late reply is counted
     * against the group it belonged to.
     */
    public volatile AtomicInteger groupIndex = new AtomicInteger(0);
    /**
     * Replies received per group index, successes and failures alike; a group is complete when its
     * count reaches currentGroup.size().
     */
    public final ConcurrentHashMap<Integer, Integer> requestCounts = new ConcurrentHashMap<>(0);
    public final Queue<BaseAd> loadedAds = new LinkedList<>();
    /**
     * Counts successes over the loader's whole life; it is never reset, not even on restart or
     * when the group changes.
     */
    public final AtomicInteger successCount = new AtomicInteger(0);
    /**
     * Set when the restart from group 0 is made, so that restart happens at most once.
     */
    public boolean restarted = false;
    /**
     * A group's flag turns true when TimeoutTask fires for it; replies that arrive after that are
     * counted but otherwise ignored.
     */
    public final ConcurrentHashMap<Integer, Boolean> timedOut = new ConcurrentHashMap<>();
    /**
     * A single shared instance, so removeCallbacks can cancel the pending post once every reply is
     * in.
     */
    public final TimeoutTask timeoutTask = new TimeoutTask();
    //是否已有广告回调给界面,全部配置加载完仍没有回调过才会执行onError()
    public boolean anyDelivered = false;

    /**
     * Builds one AdLoadTask per unit of currentGroup, all tagged with the current group index,
     * then runs each through ThreadHelper.execute; if groups is empty it reports onError(-1, "")
     * at once.
     */
    public void loadCurrentGroup() {
        if (CommonUtils.isEmpty(groups)) {
            LogUtil.d("ad_cache", "没有配置,不用加载");
            listener.onError(-1, "");
            return;
        }
        // Clears the flag before the timer is posted, so onResult can read it for this group.
        timedOut.put(groupIndex.get(), false);
        //一组加载请求的超时计时，超时后不再等待这一组的结果
        ThreadHelper.handler.postDelayed(timeoutTask, 10 * 1000);
        AdLoadTask[] taskList = new AdLoadTask[currentGroup.size()];
        for (int i = 0; i < taskList.length; i++) {
            AdUnit adUnit = currentGroup.get(i);
            LoadCallback loadListener = new LoadCallback(groupIndex.get(), adUnit);
            // Options are passed as null; sdk, id and placement are copied from the unit and this
            // loader.
            AdRequest request = new AdRequest(context, null);
            request.sdk = adUnit.sdk;
            request.adId = adUnit.getId();
            request.placement = placement;
            taskList[i] = new AdLoadTask(request, loadListener, placement, adUnit);
        }
        for (AdLoadTask adLoadTask : taskList) {
            ThreadHelper.execute(adLoadTask);
        }
    }

    /**
     * Example: with 3 groups, a failure in group 2 raises the index to 3 ≥ 3, so loading ends, and
     * onError fires only if no ad was ever delivered.
     */
    public void advanceGroup() {
        groupIndex.incrementAndGet();
        int index = groupIndex.get();
        if (index >= groups.size()) {
            LogUtil.d("ad_cache", "全部配置都加载完了,没有下一组了");
            if (!anyDelivered) {
                listener.onError(-1, "");
            }
        } else {
            currentGroup = groups.get(index);
            loadCurrentGroup();
        }
    }

    public void onResult(int loadGroup) {
        // merge stores 1 on a group's first reply and adds 1 for each later one, giving the reply
        // count so far.
        int count = requestCounts.merge(loadGroup, 1, Integer::sum);

        Boolean isTimeOut = timedOut.get(loadGroup);
        // A success that arrives late has already been queued and counted by
        // LoadCallback.onSuccess, so it stays in loadedAds for a later delivery.
        if (isTimeOut != null && isTimeOut) {
            LogUtil.d("ad_cache", "广告sdk结果已回来  但此时已超时");
            return;
        }
        //只要队列中有可用的广告，随时交付回调
        if (loadedAds.size() > 0) {
            anyDelivered = true;
            // Only one queued ad is handed over per reply here.
            listener.onSuccess(loadedAds.poll());
        }
        // Example: for a group of 3 units, the first two replies return here and only the third
        // goes on to the decision below.
        if (count != currentGroup.size()) {
            return;
        }
        LogUtil.d("ad_cache", "将超时Runnable移除");
        ThreadHelper.handler.removeCallbacks(timeoutTask);
        // The decision uses the total successCount: none goes to the next group; two or more flush
        // the queue and stop; exactly one stops unless loadNextGroup is set.
        if (successCount.get() > 0) {
            if (successCount.get() == 1) {
                if (!loadNextGroup) {
                    LogUtil.d("ad_cache", "已加载成功了一个,不需要加载下一组了");
                    return;
                }
                //如果只加载成功了一个,此时需要缓存一个广告,从第一组开始请求,只请求一次
                if (!restarted) {
                    LogUtil.d("ad_cache", "只加载成功了一个, 此时需要缓存一个广告,所以需要从最前面一组开始请求,请求一遍 请求不到就算了");
                    // Resets the index, reply counts and timeout flags so group 0's replies count
                    // from zero again.
                    groupIndex.set(0);
                    if (!CommonUtils.isEmpty(groups)) {
                        currentGroup = groups.get(0);
                    }
                    requestCounts.clear();
                    timedOut.clear();
                    restarted = true;
                    loadCurrentGroup();
                    return;
                } else {
                    // After the one restart, a single success falls through to the next group.
                    LogUtil.d("ad_cache", "这一组没有请求到数据,请求下一组");
                }
            } else {
                // Hands over every ad still queued, then stops without requesting further groups.
                if (!CommonUtils.isEmpty(loadedAds)) {
                    LogUtil.d("ad_cache", "加载成功了多个,全部缓存起来");
                    BaseAd ad;
                    while ((ad = loadedAds.poll()) != null) {
                        anyDelivered = true;
                        listener.onSuccess(ad);
                    }
                }
                return;
            }
        } else {
            LogUtil.d("ad_cache", "这一组没有请求到数据,请求下一组");
        }
        advanceGroup();
    }


    /**
     * One instance per request; requestIndex is the group index when the request was built, and
     * both outcomes end in onResult.
     */
    public class LoadCallback implements AdCallback {

        public int requestIndex;
        public AdUnit unit;

        public LoadCallback(int requestIndex, AdUnit unit) {
            this.requestIndex = requestIndex;
            this.unit = unit;
        }

        @Override
        public void onError(int error, String msg) {
            LogUtil.d("ad_cache", "sdk:" + unit.sdk + " id:" + unit.getId() + " CustomizeAdLoadListener loadFailed" + " errorCode:" + error + "  errorMessage:" + msg);
            // Reports a "hierarchy" event of the form
            // placement_sdkname_adgroup_cpm_fail_errorcode.
            AdManager.Holder.INSTANCE.host.onEvent("hierarchy", String.format(Locale.getDefault(), "%s_%s_%s_%s_fail_%d",placement, SdkNameUtils.getName(unit.sdk),unit.getAdGroup(),unit.getCpm(),error));
            onResult(requestIndex);
        }

        @Override
        public void onSuccess(BaseAd ad) {
            LogUtil.d("ad_cache", "sdk:" + unit.sdk + " id:" + unit.getId() + " CustomizeAdLoadListener loadSucceed");
            // The count and queue are updated before onResult, so the decision there already sees
            // this success; the ad is stamped with the unit's id, ad group and cpm.
            successCount.incrementAndGet();
            ad.id = unit.getId();
            ad.adGroup = unit.getAdGroup();
            ad.cpm = unit.getCpm();
            loadedAds.add(ad);
            onResult(requestIndex);
        }

    }

    /**
     * 一组广告请求的超时计时器，10s后标记这一组已超时
     */
    public class TimeoutTask implements Runnable {

        /**
         * Marks whichever group is current at firing time as timed out, then makes the same choice
         * as onResult without the restart or the queue flush: one success with loadNextGroup, or
         * none, moves to the next group; otherwise it stops.
         */
        @Override
        public void run() {
            LogUtil.d("ad_cache", "到达超时时间  TimeOutRunnable ");
            timedOut.put(groupIndex.get(), true);
            if (successCount.get() > 0) {
                if (successCount.get() == 1) {
                    if (!loadNextGroup) {
                        LogUtil.d("ad_cache", "已加载成功了一个,不需要加载下一组了");
                        return;
                    }
                    LogUtil.d("ad_cache", "如果只加载成功了一个,那么需要再请求下一组,缓存一个广告");
                } else {
                    //加载成功了多个时不再请求下一组
                    return;
                }
            } else {
                LogUtil.d("ad_cache", "这一组没有请求到数据,请求下一组");
            }

            advanceGroup();
        }
    }
}
