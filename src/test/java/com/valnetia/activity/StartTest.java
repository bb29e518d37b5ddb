package com.valnetia.activity;

import static org.junit.Assert.assertEquals;

import com.valnetia.AppTest;
import com.valnetia.owner.activity.AddMenuActivity;
import com.valnetia.seeker.activity.SeekerInboxMessageActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void flowsReachTheirScreens() {
		setLocation(40.7128, -74.006);
		AddMenuActivity menu = ownerLoggedIn("ann@x.com", "secret1", "Taco Town");
		assertEquals(1, prefs().getInt("FLAG_KEY", 0));
		SeekerInboxMessageActivity inbox = seekerLoggedIn("bo@x.com", "secret2");
		assertEquals(1, prefs().getInt("FLAG_KEY_For_SEEKER", 0));
	}
}
