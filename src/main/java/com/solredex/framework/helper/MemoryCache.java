/*
 * Process-wide cache of Paper objects keyed by id, held through soft references so the collector
 * may reclaim them under memory pressure. All state is static.
 */
package com.solredex.framework.helper;

import com.solredex.framework.dto.Paper;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
	private static Map<String, SoftReference<Paper>> cache=Collections.synchronizedMap(new HashMap<String, SoftReference<Paper>>());

    /**
     * Returns null both for an unknown id and for an entry whose Paper was reclaimed; such an
     * entry stays in the map.
     */
    public static Paper get(String id){
        SoftReference<Paper> ref=cache.get(id);
    	if(ref == null)
            return null;
        return ref.get();
    }
    
    public static void put(String id, Paper paper){
        cache.put(id, new SoftReference<Paper>(paper));
    }

	public static void clear() {
		cache.clear();
    } 
	
}
