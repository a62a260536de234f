/*
 * Blocking one-shot UDP helpers: each opens a DatagramSocket bound to the given local port,
 * handles one datagram and closes the socket. Any exception is printed and swallowed. UDPReceive
 * then returns an empty string, and UDPSend simply sends nothing.
 */
package xd.studycenter.helper;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPHelper {
	public static String UDPReceive(String ip, int port){
		String msg = "";
		DatagramSocket rSocket = null;
		try
		{
			// Any part of a datagram beyond 1024 bytes is cut off.
			byte[] message = new byte[1024];
			InetAddress ia = InetAddress.getByName(ip);
			
		    rSocket = new DatagramSocket(port);
			DatagramPacket receivePacket = new DatagramPacket(message,    
			        message.length, ia, port);
			// Blocks until a datagram arrives, since no timeout is set.
			rSocket.receive(receivePacket);
			msg = new String(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength());
			Log.i("UDP-Connect", "complete!"+msg);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (rSocket != null) {
			rSocket.close();
		}
		return msg;
	}
	public static void UDPSend(String ip, int port, String msg){
		DatagramSocket sSocket = null;
		try
		{
			InetAddress ia = InetAddress.getByName(ip);
			
			
		    // Binds locally to the same port number it sends to, so it fails if another socket
		    // already holds that port.
		    sSocket = new DatagramSocket(port);
			// Encoded with the platform default charset.
			byte[] buffer = msg.getBytes();
			DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, ia, port);
			sSocket.send(sendPacket);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (sSocket != null) {
			sSocket.close();
		}
	}
}
