/*
 * Holds one app offer's fields for the click handler. The constructor fills the package, id and
 * link from a CpaOffer, and the other fields stay null until something sets them.
 */
package com.belmerix.launcher3.cpa;

import com.belmerix.apps.cpa.model.CpaOffer;

/**
 * An app offer as AppCpaClickHandler opens it: its package, id, publisher (affiliate network),
 * tracking install link and, when the offer names them, the query parameters that carry the app id
 * and the advertising id.
 */
public class AppCpa {
    public String packageName;
    public Object offerId;
    public String publisher;
    public String installUri;
    public String appIdSub;
    public String gaIdSub;

    /** An offer of the market or search lists (no publisher of its own). */
    public AppCpa(CpaOffer offer) {
        packageName = offer.getAppId();
        offerId = offer.getId();
        installUri = offer.getLink();
    }
}
