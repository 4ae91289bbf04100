/*
 * Keeps KeyValueBean entries in one lazily created, process-wide list used last-in-first-out.
 */
package com.callaria.apm.mobile.agent.android.cacheinfolist;

import com.callaria.apm.mobile.agent.android.beans.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

public class EventStack{

    private static EventStack instance = null;
    private List<KeyValueBean> beans = new ArrayList<KeyValueBean>();

    public static EventStack getInstance(){
        if(instance == null){
            instance = new EventStack();
        }
        return instance;
    }

    public void push(KeyValueBean pageKvi){
        beans.add(pageKvi);
    }

    /**
     * Returns and removes the most recently pushed entry, or null when the stack is empty.
     */
    public KeyValueBean pop(){
        KeyValueBean kv = null;
        if(beans.size() > 0){
            kv = beans.get(beans.size()-1);
            beans.remove(beans.size()-1);
        }
        return kv;
    }
}
