package cn.GalviRia.ART.lib.component;

/**
 * 该接口供Fragment调用，确保Fragment在activity中托管时，
 * 将自己设置进activity，这样就可以重写activity的onBackPressed（）方法，
 * 以达到管理Fragment回退栈的作用。
 */
public interface BackHandledInterface {
    /** 接口方法，实现接口的类需要实现该方法*/
    public abstract void setSelectedFragment(BaseFragment selectedFragment);
}
