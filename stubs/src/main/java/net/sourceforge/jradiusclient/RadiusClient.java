/*
 * Stand-in for the RadiusClient class of the JRadius Client library (jradius-client), which
 * RadiusIdent calls and no registry serves. It hands on to TinyRadius: authenticate really sends
 * a PAP Access-Request and returns the reply's packet type (2 = Access-Accept, 3 = Access-Reject).
 */
package net.sourceforge.jradiusclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.tinyradius.attribute.RadiusAttribute;
import org.tinyradius.packet.AccessRequest;
import org.tinyradius.packet.RadiusPacket;
import org.tinyradius.util.RadiusException;

public class RadiusClient {

    private final org.tinyradius.util.RadiusClient client;
    private final String user;

    public RadiusClient(String server, int authPort, int acctPort, String secret, String user) {
        client = new org.tinyradius.util.RadiusClient(server, secret);
        client.setAuthPort(authPort);
        client.setAcctPort(acctPort);
        this.user = user;
    }

    public int authenticate(String pwd) throws IOException, RadiusException {
        return authenticate(pwd, new ByteArrayOutputStream());
    }

    /** Writes one attribute (type, length, value) as it goes on the wire. */
    public void setUserAttribute(int type, byte[] value, ByteArrayOutputStream reqAttributes) {
        reqAttributes.write(type);
        reqAttributes.write(value.length + 2);
        reqAttributes.write(value, 0, value.length);
    }

    public int authenticate(String pwd, ByteArrayOutputStream reqAttributes) throws IOException, RadiusException {
        AccessRequest request = new AccessRequest(user, pwd);
        request.setAuthProtocol(AccessRequest.AUTH_PAP);
        byte[] attrs = reqAttributes.toByteArray();
        for (int i = 0; i + 1 < attrs.length; i += attrs[i + 1] & 0xff) {
            byte[] value = new byte[(attrs[i + 1] & 0xff) - 2];
            System.arraycopy(attrs, i + 2, value, 0, value.length);
            request.addAttribute(new RadiusAttribute(attrs[i] & 0xff, value));
        }
        try {
            RadiusPacket reply = client.authenticate(request);
            return reply.getPacketType();
        } finally {
            client.close();
        }
    }
}
