/*
 * Exercises the utility classes directly: date reformatting, GUID generation, the HTTP post helper
 * against a FakePlatform, and reading and writing form fields on mock servlet requests and
 * responses.
 */
package com.caldanor.mobile.sms.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.caldanor.mobile.sms.client.FakePlatform;
import com.caldanor.mobile.sms.client.utils.Uuid.UUID;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class UtilsTest {

	@Test
	public void dateTimeFormatConvertsThePlatformsFormats() {
		// Both dotted forms and the plain 12-digit form end as yyyyMMddHHmm.
		assertEquals("202612171030", DateTime.dateTimeFormat("2026.12.17.10:30"));
		assertEquals("202612171030", DateTime.dateTimeFormat("2026.12.17.10.30.00"));
		assertEquals("202612171030", DateTime.dateTimeFormat("202612171030"));
		// Null yields an empty string rather than an exception.
		assertEquals("", DateTime.dateTimeFormat(null));
	}

	@Test
	public void randomUUIDGivesAFreshGuidEachCall() {
		String guid = UUID.randomUUID();
		assertTrue(guid, guid.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
		assertNotEquals(guid, UUID.randomUUID());
		// The java.version property is set to 21 to check that a well-formed GUID still comes out.
		// The finally block restores the real value for later tests.
		String version = System.getProperty("java.version");
		System.setProperty("java.version", "21");
		try {
			assertTrue(UUID.randomUUID().matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}"));
		} finally {
			System.setProperty("java.version", version);
		}
	}

	@Test
	public void postDataTellsWhetherTheServerAnswered200AndGetDataReadsAField() throws Exception {
		try (FakePlatform platform = new FakePlatform()) {
			String uri = Prop.getString("SmsPlatformURI");
			// PostData returns true only for a 200 answer, and the body is posted exactly as
			// given.
			assertTrue(new JavaHttpClientUtils().PostData("localhost", Prop.getString("SmsPlatformPort"), uri, "a=1"));
			assertEquals("a=1", platform.form);
			platform.status = 404;
			assertFalse(new JavaHttpClientUtils().PostData("localhost", Prop.getString("SmsPlatformPort"), uri, "a=1"));
		}
		// The server has been closed by now, so the refused connection yields false instead of an
		// exception.
		assertFalse(new JavaHttpClientUtils().PostData("localhost", Prop.getString("SmsPlatformPort"), "/", "a=1"));
		// The value is returned still encoded, so x%20y is not decoded. The empty c= field does
		// not disturb the lookup.
		assertEquals("x%20y", new JavaHttpClientUtils().getData("a=1&b=x%20y&c=", "b"));
	}

	@Test
	public void vcHttpUtilsReadsTheRequestsFieldsAndWritesFields() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		request.setQueryString("method=m");
		// The method comes from the query string and the other fields from the body. The body is
		// encoded in GBK, so the helper must decode it with GBK to get 你好 back.
		request.setContent("length=2&content=\u4f60\u597d".getBytes("GBK"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		VCHttpUtils util = new VCHttpUtils(request, response);
		assertEquals("2", util.getParameter("length"));
		assertEquals("m", util.getParameter("method"));
		assertEquals("\u4f60\u597d", util.getParameter("content"));

		util.setData("a", "1");
		util.setData("b", "2");
		// Written fields are joined with & and preceded by one line separator.
		assertEquals(System.lineSeparator() + "a=1&b=2", response.getContentAsString());
	}
}
