/*
 * Checks a user name and password against a RADIUS server, with settings read once at class load
 * from a server.properties resource beside the class, defaults kept otherwise. Each check builds a
 * new client and prints any exception, returning false.
 */
package net.sourceforge.jradiusclient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class RadiusIdent{
    private static String server="";
    private static int authPort=1812;
    private static int acctPort=1813;
    private static String secret="";

    static{
        Properties pr=new Properties();
        try{
            // If the resource is absent, getResource returns null and the resulting exception
            // skips all four assignments, so every default stays.
            try(InputStream in=RadiusIdent.class.getResource("server.properties").openStream()){
                pr.load(in);
            }
            server=pr.getProperty("server",server);
            // A non-numeric auth_port throws here, leaving acctPort and secret at their defaults
            // though server is already set.
            authPort=Integer.parseInt(pr.getProperty("auth_port",authPort+""));
            acctPort=Integer.parseInt(pr.getProperty("acct_port",acctPort+""));
            secret=pr.getProperty("secret",secret);
        }catch(Exception ex){
            System.out.println("RadiusIdent: Error Loading Properties: "+ex);
        }
    }

    public static boolean autentica(String user,String pwd){
        try{
            RadiusClient rc=new RadiusClient(server,authPort,acctPort,secret,user);
            int result = rc.authenticate(pwd);
            // 2 = Access-Accept
            if(result==2) return true;
        }catch(Exception ex){
            System.out.println("RadiusIdent: Authentication Error: "+ex);
        }
        return false;
    }

    public static boolean autentica(String user,String pwd,String app){
        try{
            RadiusClient rc=new RadiusClient(server,authPort,acctPort,secret,user);
            ByteArrayOutputStream reqAttributes = new ByteArrayOutputStream();
            // attribute 31 carries the application name
            rc.setUserAttribute(31, app.getBytes(), reqAttributes);
            int result = rc.authenticate(pwd, reqAttributes);
            // 2 = Access-Accept
            if(result==2) return true;
        }catch(Exception ex){
            System.out.println("RadiusIdent["+app+"]: Authentication Error: "+ex);
        }
        return false;
    }
}
