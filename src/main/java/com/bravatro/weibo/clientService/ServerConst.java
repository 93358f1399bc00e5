package com.bravatro.weibo.clientService;

public class ServerConst {

	public static void checkConst() {
	}
}
