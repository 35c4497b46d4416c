/*
 * Builds a Hashtable that maps participant ids to names from a record- and field-delimited string.
 * The first field of a record may hold several ids joined by "_", and all of them map to the
 * record's second field. Empty data leaves HkParticipantItems null. Exceptions are logged and the
 * partly filled table is returned.
 */
package com.drateto.core.parser;

import android.text.TextUtils;

import com.drateto.core.disklrucache.L;
import com.drateto.core.response.HKParticipantResponse;

import java.util.Hashtable;

public class HKParticipantParser {

	private static final String[] hkParticipantKeys = new String[] { "id", "corporation" };

	public static HKParticipantResponse parseHKParticipant(String data) {

		HKParticipantResponse response = new HKParticipantResponse();
		try {
			if (TextUtils.isEmpty(data)){
				return response;
			}
			response.HkParticipantItems = new Hashtable<String, String>();
			String[] itemGroup = data.split(Delimiters.RECORD_SEPARATOR);
			for(int i=0; i < itemGroup.length; i++){
				String[] items = itemGroup[i].split(Delimiters.FIELD_SEPARATOR);
				if (items == null || items.length ==0){
					continue;
				}
				String[] ids = items[0].split("_");
				if (ids == null || ids.length == 0){
					continue;
				}
				for (String id : ids) {
					try{
						// A record without a second field maps its ids to "". A repeated id is
						// overwritten, so the last record wins.
						String corp = items.length > 1 ? items[1] : "";
						response.HkParticipantItems.put(id, corp);
					}catch (Exception e){
						L.printStackTrace(e);
					}
				}
			}
		}catch (Exception e){
			L.printStackTrace(e);
		}

		return response;
	}
}
