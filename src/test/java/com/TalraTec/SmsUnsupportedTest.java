package com.TalraTec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SMS from a core that has no SMS URL: the build runs this class with CORESTACK_SMS_URL unset. */
@RunWith(RobolectricTestRunner.class)
public class SmsUnsupportedTest extends DialerHost {
	@Test
	public void sendingSaysTheServiceIsNotSupported() throws Exception {
		ComposeMessage composer = Robolectric.buildActivity(ComposeMessage.class).setup().get();
		assertEquals("SMS service not supported. please contact with your provider.", send(composer, "0300", "Hello"));
	}
}
