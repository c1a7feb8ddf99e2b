// Stand-in for the OneSignal Android SDK 4.x: a notification, read from its payload (a JSON object with these
// members' names: launchURL, priority, groupKey, collapseId, templateId, templateName, fromProjectNumber,
// notificationId, androidNotificationId).
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final JSONObject payload;

    public OSNotification(JSONObject payload) {
        this.payload = payload;
    }

    private String text(String name) {
        return payload.isNull(name) ? null : payload.optString(name);
    }

    public String getLaunchURL() { return text("launchURL"); }
    public int getPriority() { return payload.optInt("priority"); }
    public String getGroupKey() { return text("groupKey"); }
    public String getCollapseId() { return text("collapseId"); }
    public String getTemplateId() { return text("templateId"); }
    public String getTemplateName() { return text("templateName"); }
    public String getFromProjectNumber() { return text("fromProjectNumber"); }
    public String getNotificationId() { return text("notificationId"); }
    public int getAndroidNotificationId() { return payload.optInt("androidNotificationId"); }
}
