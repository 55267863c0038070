/*
 * Builds and sends one plain-text mail with file attachments over authenticated SMTP, acting as
 * its own JavaMail Authenticator so the session asks it for the user and password given to the
 * constructor. Callers set recipients, sender, subject and body, add any attachments, then call
 * send. Attachments gather in one shared multipart, and send puts the text part at its front just
 * before sending. send returns false without contacting the server when the user, password or
 * sender is an empty string, or when the recipient array has no entries.
 */
package com.valbebex.tiresenso;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail with attachments through the vendor's SMTP server, logging in as the given user.
 */
public class Mail extends Authenticator {

    private static final String SMTP_HOST = "smtp.vendor.example";
    private static final String SMTP_PORT = "25";

    private String user;
    private String pass;
    private String[] to;
    private String from;
    private String subject;
    private String body;
    private Multipart multipart = new MimeMultipart();

    public Mail(String user, String pass) {
        this.user = user;
        this.pass = pass;
    }

    public boolean send() throws Exception {
        // Only empty strings and an empty recipient array are rejected here; subject and body are
        // not checked.
        if (user.equals("") || pass.equals("") || to.length == 0 || from.equals("")) {
            return false;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", SMTP_HOST);
        props.put("mail.smtp.port", SMTP_PORT);
        props.put("mail.smtp.auth", "true");
        // Passing this as the Authenticator makes the session call getPasswordAuthentication when
        // mail.smtp.auth is true.
        MimeMessage msg = new MimeMessage(Session.getInstance(props, this));
        msg.setFrom(new InternetAddress(from));
        InternetAddress[] addressTo = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++) {
            // Each recipient is trimmed, so entries with spaces around them still parse as
            // addresses.
            addressTo[i] = new InternetAddress(to[i].trim());
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        msg.setSubject(subject);
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body);
        // Index 0 places the text ahead of attachments added earlier, so the body comes first in
        // the mail.
        multipart.addBodyPart(text, 0);
        msg.setContent(multipart);
        Transport.send(msg);
        return true;
    }

    public void addAttachment(String filename) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new FileDataSource(filename)));
        // The attachment is named by the file's last path segment, so a path such as
        // /sdcard/report.pdf shows as report.pdf.
        part.setFileName(new java.io.File(filename).getName());
        multipart.addBodyPart(part);
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, pass);
    }

    public void setTo(String[] to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
