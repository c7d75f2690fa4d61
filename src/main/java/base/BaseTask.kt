package base

/**
 * Base of the queued tasks; arity is the number of arguments the subclass's invoke takes
 * (0 for a Function0 task, 1 for a Function1 handler).
 */
abstract class BaseTask(val arity: Int)
