/*
 * Uploads one file through the service's UploadDocument call. The constructor fixes the path, lead
 * id and document type. Send_Now then copies the whole stream into a byte array on the calling
 * thread. A new thread Base64-encodes those bytes, sends them with the three fields and logs the
 * reply.
 */
package com.pririvo.pace;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one document of a lead (a payment, confirmation, booking or other paper) to the service.
 * Send_Now reads the file before it returns, since its callers close the stream then, and posts it
 * on a thread of its own.
 */
public class HttoFileUpload {
	/**
	 * These are set once by the constructor and read later by the upload thread; mPath supplies
	 * only the file name that is sent, never the bytes.
	 */
	String mPath, mLeadId, mDocType;
	Context mContext;

	public HttoFileUpload(String lPath, Context lContext, String lLeadId, String lDocType) {
		mPath = lPath;
		mContext = lContext;
		mLeadId = lLeadId;
		mDocType = lDocType;
	}

	public void Send_Now(FileInputStream fStream) {
		final byte[] lBytes;
		try {
			ByteArrayOutputStream lOut = new ByteArrayOutputStream();
			byte[] lBuffer = new byte[8192];
			// Copies the stream in 8192-byte chunks until read reports no bytes. If an IOException
			// occurs, nothing is sent and the method returns without telling the caller.
			for (int n; (n = fStream.read(lBuffer)) > 0;)
				lOut.write(lBuffer, 0, n);
			lBytes = lOut.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SoapObject request = new SoapObject(Constants.sNamespace, "UploadDocument");
					request.addProperty("LeadId", mLeadId);
					request.addProperty("DocType", mDocType);
					// Only the last path segment goes out: a path ending in album/pay.jpg sends
					// "pay.jpg".
					request.addProperty("FileName", new File(mPath).getName());
					// NO_WRAP keeps the encoded document as one line, with no line breaks inside
					// it.
					request.addProperty("Document", Base64.encodeToString(lBytes, Base64.NO_WRAP));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE androidHttpTransport = new HttpTransportSE(Constants.sURL);
					androidHttpTransport.call(Constants.sNamespace + "UploadDocument", envelope);
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					Log.d("upload", mPath + ": " + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
