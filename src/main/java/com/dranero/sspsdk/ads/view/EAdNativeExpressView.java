/*
 * Wraps one native express ad in a FrameLayout that shows either a TT express ad or a
 * NativeExpressEmarView, and passes render() and destroy() on to whichever is set. Callers choose
 * the source with setTTAd or setExpressEmarView before calling render(). If both are set, the TT
 * ad is used. The view also carries per-ad data that listeners can read back: position, render
 * failure text, a video flag and any saved key/value pairs.
 */
package com.dranero.sspsdk.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.sspsdk.ads.BaseAd;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;

import java.util.HashMap;
import java.util.Map;

public class EAdNativeExpressView extends FrameLayout {
    private int position;
    private TTNativeExpressAd ttAd ;
    private Map<String,Object> saveValues ;
    private NativeExpressEmarView emarView ;
    BaseAd basicAd;
    private String renderFailStr ;
    private boolean gdtAdVideo = false ;
    EAdNativeExpressListener listener;

    public EAdNativeExpressView(Context context) {
        super(context);
    }

    /**
     * A TT ad gets its interaction listener, tagged with the TT channel type, before its render()
     * is called. The emar path renders its own view and then makes it the only child. If neither
     * source is set, nothing happens.
     */
    public void render(){
        if(ttAd != null){
            ttAd.setExpressInteractionListener(new ExpressInteractionListener(this,ChannelType.TT_CHANNEL_TYPE));
            ttAd.render();
        }else if(this.emarView != null){
            setBackgroundColor(Color.rgb(255,255,255));
            emarView.render();
            // Removing all children also detaches the emar view left from an earlier render.
            // Without this, addView would fail, because a view that already has a parent cannot be
            // added again.
            if(getChildCount()>0){
                this.removeAllViews();
            }
            addView(emarView);
        }
    }

    public void destroy(){
        if(emarView != null){
            emarView.destroy();
        }
        if(ttAd != null){
            ttAd.destroy();
        }
    }

    public void setGdtAdVideo(boolean state){
        this.gdtAdVideo = state ;
    }

    public boolean isGDTAdVideo(){
        return this.gdtAdVideo ;
    }

    public void setRenderFailStr(String str){
        this.renderFailStr = str ;
    }
    public String getRenderFailStr(){
        return this.renderFailStr ;
    }

    public void setExpressEmarListener(EAdNativeExpressListener listener){
        this.listener = listener ;
    }

    public void setPosition(int position){
        this.position = position ;
    }

    public int getPosition(){
        return this.position ;
    }

    public void setBasicAd(BaseAd basicAd){
        this.basicAd = basicAd;
    }

    public void setExpressEmarView(NativeExpressEmarView emarView){
        this.emarView = emarView ;
    }

    public NativeExpressEmarView getExpressEmarView(){
        return this.emarView ;
    }

    /**
     * The map is created on the first write. getSaveValue therefore returns null both for a
     * missing key and before anything has been saved.
     */
    public void saveValue(String key ,Object value){
        if(saveValues == null){
            saveValues = new HashMap<>();
        }
        saveValues.put(key,value);
    }

    public Object getSaveValue(String key){
        return saveValues !=null ? saveValues.get(key) : null;
    }

    public void setTTAd(TTNativeExpressAd ad){
        this.ttAd = ad ;
    }
}
