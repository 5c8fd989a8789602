// Stand-in for the JC SDK's JCDoodle (vendor SDK, not in any registry): the base of the tree's
// JCDoodleImpl, in the create/destroy form of the tree's JCAccount and JCGroup.
package com.zenrimex.cloud;

public abstract class JCDoodle {

    private static JCDoodle sDoodle;

    public static JCDoodle create(JCDoodleCallback callback) {
        if (sDoodle == null) {
            sDoodle = new JCDoodleImpl(callback, new DoodleEngine());
        }
        return sDoodle;
    }

    public static void destroy() {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (sDoodle != null) {
                    sDoodle.destroyObj();
                    sDoodle = null;
                }
            }
        });
    }

    public abstract void generateDoodleAction(JCDoodleAction doodleAction);

    public abstract String stringFromDoodleAction(JCDoodleAction action);

    public abstract JCDoodleAction doodleActionFromString(String string);

    public abstract void bindDoodleInteractor(JCDoodleInteractor doodleInteractor);

    protected abstract void destroyObj();
}
