// Stand-in backend: the About page's image (SettingActivity → HolderActivity res 1).
package server;

import java.util.Map;

class SettingApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/og/post_about.png", (r, s) -> Backend.png(360, 640, 0xF0E6D2));
	}
}
