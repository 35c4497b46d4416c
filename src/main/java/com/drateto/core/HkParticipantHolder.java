/*
 * Keeps one process-wide Hong Kong participant response in a static field, set directly through
 * the setter or replaced by parsing the file at a given path.
 */
package com.drateto.core;

import com.drateto.core.parser.HKParticipantParser;
import com.drateto.core.response.HKParticipantResponse;

public class HkParticipantHolder {
    /**港股参与者信息*/
    private static HKParticipantResponse hkParticipant;

    public static HKParticipantResponse getHkParticipant() {
        return hkParticipant;
    }

    public static void setHkParticipant(HKParticipantResponse hkParticipant) {
        HkParticipantHolder.hkParticipant = hkParticipant;
    }

    public static void loadHkParticipant(String filePath) {
        hkParticipant = HKParticipantParser.parseHKParticipant(filePath);
    }
}
