public class Example {}
