/*
 * Wraps a single ForecastRating next to Response's status and message.
 */
package com.drateto.core.response;

import com.drateto.core.ForecastRating;


public class ForecastRatingResponse extends Response {
    public ForecastRating info;
}
