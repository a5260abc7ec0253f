/*
 * Carries a clicked group position, its UserSpell and a state value in public mutable fields. The
 * constructor takes position, userSpell, then state.
 */
package com.weltaren.mogi.event;

import com.weltaren.mogi.model.UserSpell;

public class HomeWorkEvent {
    public int state;//被点的哪个子条目和child的标记是一整的
    public int position;//被点的group
    public UserSpell userSpell;
    public HomeWorkEvent(int position,UserSpell userSpell,int state) {
        this.state=state;
        this.position=position;
        this.userSpell=userSpell;
    }
}
