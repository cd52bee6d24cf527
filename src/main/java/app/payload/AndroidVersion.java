package app.payload;

import android.os.Build;

final class AndroidVersion
{
    static int getSdkInt()
    {
        return Build.VERSION.SDK_INT;
    }
}
