/*
 * Runs the start-up sync against a stub server. setUp does a first sync, so the stored md5 values
 * already match the server. Each test then changes either the local copy or the server copy and
 * syncs again. A value changed only locally survives while its server block is unchanged. A tag
 * renamed on the server is rewritten in its existing row, and no row is added.
 */
package com.weltaren.mogi.application;

import com.weltaren.mogi.Constant;
import com.weltaren.mogi.TestApp;
import com.weltaren.mogi.model.Tag;
import com.weltaren.mogi.model.TagDao;
import com.weltaren.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The start-up sync rewrites a block of settings only when its md5 differs from the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionSyncTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.sync();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.stop(server);
    }

    @Test
    public void unchangedBlocksAreNotWrittenAgain() throws Exception {
        FamenApplication.setPrefValue(Constant.URLKEY_LOGIN, "kept");
        // Local changes that a rewrite of the login-URL or tag block would undo; after the second
        // sync both are still there.
        FamenApplication.getDaoSession().getTagDao().deleteAll();

        TestApp.sync();

        assertEquals("kept", FamenApplication.getPref(Constant.URLKEY_LOGIN, ""));
        assertEquals(0, FamenApplication.getDaoSession().getTagDao().count());
    }

    @Test
    public void changedTagsUpdateTheirRowsInPlace() throws Exception {
        long count = FamenApplication.getDaoSession().getTagDao().count();
        long tagId = server.store().tags().getJSONObject(0).getLong("tag_id");
        // Changes only the server copy of the first tag, so the tag block's md5 differs from the
        // stored one on the next sync.
        server.store().tags().getJSONObject(0).put("tag_name", "新名");

        TestApp.sync();

        // The row count is unchanged, so the tag is updated through its tag_id rather than
        // inserted a second time.
        assertEquals(count, FamenApplication.getDaoSession().getTagDao().count());
        List<Tag> tags = FamenApplication.getDaoSession().getTagDao().queryBuilder()
                .where(TagDao.Properties.Tag_id.eq(tagId)).list();
        assertEquals("新名", tags.get(0).getTag_name());
    }
}
