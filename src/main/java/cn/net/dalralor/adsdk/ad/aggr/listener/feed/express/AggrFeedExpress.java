/*
 * Base class for the per-source feed template adapters. It holds the request parameters and the
 * two callbacks every adapter reports to, and create picks the subclass for a source type. A
 * caller builds an instance with create, sets the count with setAdCount, then calls load. The
 * subclass reports load results to loadListener, and show, click, close and render events to
 * adListener.
 */
package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import android.app.Activity;

import cn.net.mobius.mg.adapter.feed.express.MgAggrFeedExpress;
import cn.net.dalralor.adsdk.am.adapter.feed.AmAggrFeedExpress;
import cn.net.dalralor.adsdk.baidu.adapter.feed.express.BdAggrFeedExpress;
import cn.net.dalralor.adsdk.ks.adapter.feed.express.KsAggrFeedExpress;
import cn.net.dalralor.adsdk.models.AdSourceType;

import java.lang.ref.WeakReference;

public abstract class AggrFeedExpress {
    /**
     * Held weakly so an adapter does not keep its Activity alive; the adapters shown here check it
     * before loading.
     */
    public WeakReference<Activity> activityRef;
public String codeId;
public FeedLoadCallback loadListener;
public FeedExpressCallback adListener;
/**
 * Sizes are in dp; the shown adapters convert them to pixels and treat a height near zero as 0.
 */
public float expressWidth;
public float expressHeight;
/**
 * Stays 0 until setAdCount runs, so it must be set before load.
 */
public int adCount;

public AggrFeedExpress(Activity activity, String codeId, FeedLoadCallback loadListener, FeedExpressCallback adListener, float width, float height) {
        activityRef=new WeakReference<>(activity);
        this.codeId=codeId;
        this.loadListener=loadListener;
        this.adListener=adListener;
        this.expressWidth=width;
        this.expressHeight=height;
        }

public abstract void load();

public static AggrFeedExpress create(AdSourceType sourceType, Activity activity, String codeId,
        FeedLoadCallback loadListener,
        FeedExpressCallback adListener,
        float width,
        float height) {
        // Stays null for any source type not listed below, which the loader turns into
        // ERROR_SOURCE_UNSUPPORT.
        AggrFeedExpress result=null;
        switch(sourceType){
        case CSJ:
        result=new CsjAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        case GDT:
        result=new GdtAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        case KS:
        result=new KsAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        case BD:
        result=new BdAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        case MG:
        result=new MgAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        case AM:
        result=new AmAggrFeedExpress(activity, codeId, loadListener, adListener, width, height);
        break;
        }
        return result;
        }

public void setAdCount(int adCount) {
        this.adCount=adCount;
        }
        }
