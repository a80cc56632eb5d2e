/*
 * Describes an INSTALL_SOURCE record whose JSON body, filled in c, carries a tnty number and, when
 * they can be read, ich, ichext and tpi entries. tnty starts at 1 and can be changed through
 * a(int) before the body is built. Lookups that throw are skipped, so the body is still produced.
 */
package com.tencent.stat.p.a;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.stat.event.EventType;
import com.tencent.stat.event.i;
import com.tencent.stat.m;
import com.tencent.stat.s.b;
import com.tencent.stat.s.f;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 extends i {
    private int x;

    public a_2(Context context, m config) {
        super(context, 0, (String) null, config);
        this.x = 1;
        this.b_3 = true;
    }
	
	public void a(int type) {
		this.x = type;
	}
	
	@Override
    public boolean c(JSONObject properties) throws JSONException {
        super.c(properties);
		properties.put("tnty", x);
		com.tencent.stat.apkreader.a_2 ref = com.tencent.stat.p.c.a_2.b(a());
        if (ref != null) {
            f.a(properties, "ich", ref.a());
            Map<String, String> ref_map = ref.b();
            // ichext is added only for a non-empty map, serialized to a JSON string; an exception
            // here drops just that key.
            if (ref_map != null && ref_map.size() > 0) {
                try {
                    f.a(properties, "ichext", new JSONObject(ref_map).toString());
                } catch (Exception ignored) { }
            }
        }

        PackageInfo pkgInfo;
        try {
            pkgInfo = a().getPackageManager().getPackageInfo(a().getPackageName(), 0);
            if (pkgInfo != null) {
                JSONObject json = new JSONObject();
				b.a(json, pkgInfo);
                properties.put("tpi", json);
            }
        } catch (Exception ignored) { }

        // Returns true once tnty is written, whether or not the optional entries were added.
        return true;
    }

	@Override
    public EventType e() {
        return EventType.INSTALL_SOURCE;
    }
}
