/*
 * Groups string constants for marketing consent: accept and decline action names plus a property
 * key.
 */
package org.dalrevio.data.model

object DalrevioConstants {
    const val MARKETING_AGREEMENT_ACTION_ACCEPT = "dalrevio.org/action/marketingConsentAccept"
    const val MARKETING_AGREEMENT_ACTION_DECLINE = "dalrevio.org/action/marketingConsentDecline"

    const val MARKETING_AGREEMENT_PROPERTY_KEY = "marketing_agreement"
}
