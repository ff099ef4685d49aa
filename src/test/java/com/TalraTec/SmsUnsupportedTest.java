package com.TalraTec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SMS from a core that has no SMS URL: the build runs this class with CORESTACK_SMS_URL unset. */
@RunWith(RobolectricTestRunner.class)
public class SmsUnsupportedTest extends DialerHost {
	@Test
	public void sendingSaysTheServiceIsNotSupported() throws Exception {
		// No gateway runs here, so this answer must come from the missing SMS URL, not from a
		// failed request.
		assertEquals("SMS service not supported. please contact with your provider.", send(launchSms(), "0300", "Hello"));
	}
}
