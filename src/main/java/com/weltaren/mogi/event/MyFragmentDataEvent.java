/*
 * Bundles profile values, a head Bitmap, a file name, a UserDto and a state value into public
 * mutable fields. The constructor copies each argument as given.
 */
package com.weltaren.mogi.event;

import android.graphics.Bitmap;

import com.weltaren.mogi.dto.UserDto;

import java.util.List;

public class MyFragmentDataEvent {
    public UserDto data;
    public String nickname;
    public String introduce;
    public String sex;
    public String place;
    public List<String>tips;
    public Bitmap head;
    public String fileName;
    public int state;//用来区分启动正在被执行的是哪个函数
    /**
     * Arguments are positional and several are Strings, so swapping nickname, introduce, sex or
     * place compiles without error. The order is nickname, introduce, sex, place, tips, head,
     * fileName, data, state, which differs from the field order. The list and the Bitmap are
     * stored as the same references the caller passed in.
     */
    public MyFragmentDataEvent(String nickname,String introduce,String sex,String place,List<String>tips,Bitmap head,String fileName,UserDto data,int state) {
        this.state=state;
        this.data=data;
        this.fileName=fileName;
        this.nickname=nickname;
        this.introduce=introduce;
        this.sex=sex;
        this.place=place;
        this.tips=tips;
        this.head=head;
    }
}
