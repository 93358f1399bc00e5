/*
 * Copies each key and value of the server's const rows into Prefers. When the load fails nothing
 * is written, and keys the server does not return keep their old values.
 */
package com.bravatro.weibo.clientService;

import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.service.AppService;

import java.util.Map;

public class ServerConst {

	public static void checkConst() {
		AppService service = new AppService();
		if (!service.loadConst()) return;
		for (Map<String, String> c : service.rows("const"))
			Prefers.getPrefers().setValue(c.get("key"), c.get("value"));
	}
}
