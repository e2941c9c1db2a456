/*
 * Action that defers ResultHolder.computeResult, holding a fixed target and holder until invoke
 * runs, and returns whatever that call yields.
 */
package app.callback3;

import callbacks.Action;

import model.Target;

class ResultCall implements Action {
    private final Target target;
    private final ResultHolder argument;

    public ResultCall(Target target, ResultHolder argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object invoke() {
        return ResultHolder.computeResult(target, argument);
    }
}
