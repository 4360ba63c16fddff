/*
 * Wraps a notification received as WebNotificationData, keeping its fields and turning its actions
 * into Action objects, and converts back with toData. User events such as show, click, click with
 * an index, and close are forwarded to the dispatcher along with this object, so the dispatcher
 * decides what each one means.
 */
package com.norsavex.core.sdk;

import android.graphics.Bitmap;

import com.norsavex.core.shared.NotificationActionData;
import com.norsavex.core.shared.WebNotificationData;

import java.util.ArrayList;

public class WebNotification {
    /**
     * A non-static inner class, so each Action holds a reference to the WebNotification that
     * created it.
     */
    public class Action {
        private final String name;
        private final String title;

        Action(NotificationActionData data) {
            name = data.name;
            title = data.title;
        }

        /**
         * Copies name and title into a new data object on each call.
         */
        NotificationActionData toData() {
            NotificationActionData data = new NotificationActionData();
            data.name = name;
            data.title = title;
            return data;
        }


        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }

    private final WebNotificationDispatcher dispatcher;
    private final String id;
    private final String origin;
    private final String title;
    private final String body;
    private final Bitmap icon;
    private final boolean requireInteraction;
    private final boolean isPersistent;
    /**
     * A raw list whose elements are all Action; getActions returns this same list, so changes made
     * by callers show up in later toData calls.
     */
    private final ArrayList actions;


    public void onClick() {
        dispatcher.onClick(this);
    }

    public void onClick(int index) {
        // index is passed to the dispatcher without a range check.
        dispatcher.onClick(this, index);
    }

    WebNotification(WebNotificationDispatcher dispatcher, WebNotificationData data) {
        this.dispatcher = dispatcher;

        this.id = data.id;
        this.origin = data.origin;
        this.title = data.title;
        this.body = data.body;
        this.icon = data.icon;
        this.requireInteraction = data.requireInteraction;
        this.isPersistent = data.isPersistent;

        actions = new ArrayList();
        // data.actions must be non-null; an empty array gives an empty list.
        for (NotificationActionData actionData : data.actions) {
            actions.add(new Action(actionData));
        }
    }

    WebNotificationData toData() {
        WebNotificationData data = new WebNotificationData();
        data.id = id;
        data.origin = origin;
        data.title = title;
        data.body = body;
        data.icon = icon;
        data.requireInteraction = requireInteraction;
        data.isPersistent = isPersistent;

        // Builds a new array on each call in list order, so a round trip keeps the order of the
        // actions.
        data.actions = new NotificationActionData[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            data.actions[i] = ((Action)actions.get(i)).toData();
        }

        return data;
    }


    public ArrayList<Action> getActions() {
        return actions;
    }

    public String getBody() {
        return body;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public boolean getIsPersistent() {
        return isPersistent;
    }

    public String getOrigin() {
        return origin;
    }

    public boolean getRequireInteraction() {
        return requireInteraction;
    }

    public String getTitle() {
        return title;
    }

    public void onClose() {
        dispatcher.onClose(this);
    }

    public void onShow() {
        dispatcher.onShow(this);
    }
}
