/*
 * Switches one overlay container between a spinner and a text message. showLoading and showMessage
 * make the container visible with one of the two and hide the other; hideLoading and hideMessage
 * hide the container and both.
 */
package com.solroTec.HDIndonesiaTVLengkap.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingStateManager {


    /**
     * The context is only tested for null before visibility changes; nothing else here uses it.
     */
    public LoadingStateManager(Context context, RelativeLayout container, AVLoadingIndicatorView loadingView, TextView messageView){
        this.context = context;
        this.container = container;
        this.loadingView = loadingView;
        this.messageView = messageView;
    }
    Context context;
    RelativeLayout container;
    AVLoadingIndicatorView loadingView;
    TextView messageView;

    public void showLoading(){
        // The container and spinner change only when context, spinner and container are all
        // non-null, but the message is hidden in any case.
        if(context!=null && loadingView!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }
        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message){
        if(context!=null && messageView!=null && container!=null){
            container.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            // A null message reveals the view with whatever text it last held.
            if(message!=null){
                messageView.setText(message);
            }
        }
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }

    }

    public void hideLoading(){
        if(context!=null && loadingView!=null && container!=null){
            container.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        if(messageView!=null){
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * With all views present this has the same effect as hideLoading.
     */
    public void hideMessage(){
        if(context!=null && messageView!=null && container!=null){
            container.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);

        }
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }

    }


}
