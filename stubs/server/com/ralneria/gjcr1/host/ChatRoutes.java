package com.ralneria.gjcr1.host;

/**
 * Stand-in for the city server's chat settings, on the OnlineServer core: H25 (avatar, nickname,
 * mode, kind "1" chat / "2" quiz, "1" on / "0" off) switches what the live-event stand-in sends
 * the role.
 */
public final class ChatRoutes {

    private ChatRoutes() {
    }

    public static void register(OnlineServer server, EventServer events) {
        server.route("H25", (request, fields) -> {
            if (fields.length < 5) {
                return new OnlineServer.Reply("-1", "");
            }
            events.setReceive(fields[2], fields[1], fields[3], fields[4].equals("1"));
            return new OnlineServer.Reply("1", fields[3] + "``" + fields[4]);
        });
    }
}
