package app.helper;

import com.obvetor.dkeducation.R;
import com.obvetor.dkeducation.common.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/** The sample avatar and class members that the organization screens show. */
public class AvatarDefaults {
    public static String getDefaultAvatar() {
        return "drawable://" + R.drawable.default_image;
    }

    public static String getAvatarUrl() {
        return "drawable://" + R.drawable.ico_userman;
    }

    public static List<Friend> getFriendList() {
        List<Friend> friends = new ArrayList<>();
        String[][] members = {{"Zhang Wei", "Z"}, {"Li Na", "L"}, {"Wang Fang", "W"}, {"Chen Jie", "C"},
                {"Liu Yang", "L"}, {"Zhao Min", "Z"}, {"An Qi", "A"}, {"Sun Hao", "S"}};
        // A fresh list is built on each call, so callers may change it. The letters are written
        // out by hand, not derived from the names.
        for (String[] m : members) friends.add(new Friend(m[0], m[1]));
        return friends;
    }
}
