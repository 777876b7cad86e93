package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.telvirix.ctrl.modulehttp.RpSync;
import cn.telvirix.ctrl.modulehttp.RqUploadPic;

import org.junit.Test;

/** The SDK's own JSON writer and reader, which every request and reply goes through. */
public class JsonTest {

	@Test
	public void aBeanWithArraysAndEscapesGoesToJsonAndBack() throws Exception {
		RqUploadPic sent = new RqUploadPic();
		sent.pkey = "a \"key\" \\ 名片\n\u0001";
		sent.ptime = -1700000000123L;
		RqUploadPic.SubFiles file = new RqUploadPic.SubFiles();
		file.uuid = "u1";
		file.size = 42;
		sent.files = new RqUploadPic.SubFiles[] {file, new RqUploadPic.SubFiles()};

		RqUploadPic back = (RqUploadPic) Codec.decode(RqUploadPic.class, DisplayUtil.toJson(sent, null, Codec.fieldFilter).toString());
		assertEquals(sent.pkey, back.pkey);
		assertEquals(sent.ptime, back.ptime);
		assertEquals(2, back.files.length);
		assertEquals("u1", back.files[0].uuid);
		assertEquals(42, back.files[0].size);
		assertEquals("", back.files[1].uuid);
	}

	@Test
	public void aReplySkipsUnknownMembersAndFailsOnBadJson() {
		RpSync reply = (RpSync) Codec.decode(RpSync.class,
				"{\"result\":{\"code\":0,\"message\":\"\\u540d\\/\"},\"other\":[1.5e3,true,null,{}],\"data\":{\"card\":[{\"uuid\":\"a\",\"time\":7}]}}");
		assertEquals(0, reply.result.code);
		assertEquals("名/", reply.result.message);
		assertEquals("a", reply.data.card[0].uuid);
		assertEquals(7, reply.data.card[0].time);

		assertNull(Codec.decode(RpSync.class, "{\"result\":{\"code\":0}"));
		assertNull(Codec.decode(RpSync.class, "{\"result\" {\"code\":0}}"));
		assertNull(Codec.decode(RpSync.class, "{\"result\":{\"code\":\"x\"}}"));
		assertNull(Codec.decode(RpSync.class, "{\"result\":{\"code\":0,}}"));
	}
}
