// Stand-in backend: the Jiehuo (disabuse) calls; their answers are {ok, data}.
package server;

import static server.Backend.ok;

import java.util.Map;

class DisabuseApi {
	static void add(Map<String, Backend.Api> m) {
		m.put("api/disabuse/problem_project.php", (r, s) -> s.user(r.get("token")) == null ? ok(13) : ok(1, "data", s.subjects));
	}
}
