/*
 * Checks Convert in both directions: JSON into DTO classes by field name, including nested objects
 * and lists, and a DTO back into string form fields.
 */
package com.calrito.lib.kit.data;

import com.weltaren.mogi.dto.LogDetailDto;
import com.weltaren.mogi.dto.SpellLogAddDto;
import com.weltaren.mogi.dto.SpellLogDTo;
import com.weltaren.mogi.dto.UserDto;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConvertTest {

    @Test
    public void jsonFillsFieldsOfTheSameNameWithNestedObjectsAndLists() throws Exception {
        // The JSON mixes types: read_total as text, mylog as a number, a null nickname, and an
        // unknown key that the conversion must ignore.
        LogDetailDto detail = (LogDetailDto) Convert.toDto(new JSONObject("{"
                + "\"spell_log\":{\"log_id\":7,\"read_total\":\"108\",\"mylog\":1,\"favorited\":0,\"nickname\":null,"
                + "\"permission\":{\"addlike\":true},\"unknown\":\"x\"},"
                + "\"favorite_users\":[{\"user_id\":3,\"avatar\":\"a.png\"},{\"user_id\":4}]}"), LogDetailDto.class);

        SpellLogDTo log = detail.getSpellLogDTo();
        assertEquals(Long.valueOf(7), log.getLog_id());
        // The text "108" is parsed into a Long field.
        assertEquals(Long.valueOf(108), log.getRead_total());
        // mylog arrives as 1 and reads as true, while favorited's 0 stays a Long.
        assertTrue(log.getMylog());
        assertEquals(Long.valueOf(0), log.getFavorited());
        assertNull(log.getNickname());
        assertTrue(log.getPermission().getAddlike());
        assertEquals(2, detail.getFavoriteUserDtos().size());
        assertEquals("a.png", detail.getFavoriteUserDtos().get(0).getAvatar());
        // The second user has no avatar yet still converts, and its user_id 4 is read.
        assertEquals(Long.valueOf(4), detail.getFavoriteUserDtos().get(1).getUser_id());
    }

    @Test
    public void jsonThatDoesNotFitGivesNull() throws Exception {
        // A non-numeric user_id makes the whole conversion return null instead of throwing.
        assertNull(Convert.toDto(new JSONObject("{\"user_id\":\"abc\"}"), UserDto.class));
    }

    @Test
    public void formFieldsLeaveOutNullFields() {
        SpellLogAddDto add = new SpellLogAddDto();
        add.setSpell_id(5L);
        add.setRead_total(108L);

        Map<String, String> form = Convert.toMapFromObject(add);

        assertEquals("5", form.get("spell_id"));
        assertEquals("108", form.get("read_total"));
        assertFalse(form.containsKey("around_txt"));
        // Only the two fields that were set appear; fields left null, such as around_txt, produce
        // no key.
        assertEquals(2, form.size());
    }
}
