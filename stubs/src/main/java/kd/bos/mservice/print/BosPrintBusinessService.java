package kd.bos.mservice.print;

public interface BosPrintBusinessService {
}
