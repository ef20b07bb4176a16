package kd.bos.service.operation;

public class OperationServiceImpl {
}
